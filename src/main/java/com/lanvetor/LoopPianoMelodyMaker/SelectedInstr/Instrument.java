/*
 * Lists the selectable instruments; their declaration order fixes the ordinals that the picker
 * skips, matches against drum setups and reports on selection.
 */
package com.lanvetor.LoopPianoMelodyMaker.SelectedInstr;

public enum Instrument {
    LEAD_CHORDS,
    PLUCK,
    SYNTH,
    DEEP_BASS,
    DRUMS_HOUSE,

    BASS_PLUCK,
    FUNNY_PLUCK,
    DEEP_BASS_2,
    SYNTH_2,
    DEEP_BASS_3,
    HOUSE_GUITAR,
    SYNTH_3,
    CHORDS_MINOR,
    FM_BASS,
    DEEP_BASS_4,
    JAZZ_GUITAR,
    SYNTH_4,

    VINTAGE_ORGAN,
    DRUMS_DUBSTEP,
    DRUMS_DRUM_AND_BASS,
}
