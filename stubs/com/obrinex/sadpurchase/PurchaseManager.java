package com.obrinex.sadpurchase;

import android.app.Activity;

import com.obrinex.sadpurchase.structs.ProductRequest;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's billing service. It answers unpaid: restore always reports that nothing
 * was bought. A purchase is reported only when a caller hands one to completePurchase or
 * completeStatusUpdate, which nothing in the app calls.
 */
public final class PurchaseManager {
    private static PurchaseManager instance;
    private final List<PurchaseManagerObserver> observers = new ArrayList<>();

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public void setProductRequest(List<ProductRequest> requests) {
    }

    public void addObserver(PurchaseManagerObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(PurchaseManagerObserver observer) {
        observers.remove(observer);
    }

    public void restore() {
        for (PurchaseManagerObserver observer : new ArrayList<>(observers)) {
            observer.restoreDidComplete(new ArrayList<>());
        }
    }

    public void completeStatusUpdate(List<PurchaseStatus> statuses) {
        for (PurchaseManagerObserver observer : new ArrayList<>(observers)) {
            observer.updateStatusDidComplete(statuses);
        }
    }

    public void completePurchase(PurchaseStatus status) {
        for (PurchaseManagerObserver observer : new ArrayList<>(observers)) {
            observer.purchaseDidComplete(status);
        }
    }
}
