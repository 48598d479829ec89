/*
 * Holds a state and trial flag, both final.
 */
package com.obrinex.sadpurchase.structs;

/**
 * Stand-in for the maker's billing status of one product.
 */
public class PurchaseStatus {
    public enum State {
        PURCHASED, PENDING
    }

    private final State state;
    private final boolean trialPeriod;

    public PurchaseStatus(State state, boolean trialPeriod) {
        this.state = state;
        this.trialPeriod = trialPeriod;
    }

    public State getState() {
        return state;
    }

    public boolean isTrialPeriod() {
        return trialPeriod;
    }
}
