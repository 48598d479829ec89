package com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder;

public class NoteForGraf {
    public boolean noteIsShown=false;//показана ли нота
    /**
     * -1 means no loop is set yet.
     */
    public int numLoop=-1;//для какого лупа
    public boolean noteDown;//нажатие или отжатие
    public long time;//время
    public int note;//нота
    public NoteForGraf(boolean noteDown, long time, int note) {
        this.noteDown=noteDown;
        this.time=time;
        this.note=note;
    }
}
