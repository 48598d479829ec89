package com.obrinex.sadpurchase;

import com.obrinex.sadpurchase.structs.PurchaseProduct;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import java.util.List;

/**
 * Stand-in for the maker's billing observer: the reports that PurchaseManagerHelper handles.
 */
public interface PurchaseManagerObserver {
    void purchaseDidComplete(PurchaseStatus purchaseStatus);

    void updatePurchaseProduct(List<PurchaseProduct> products);

    void updateStatusDidComplete(List<PurchaseStatus> statuses);

    void restoreDidComplete(List<PurchaseStatus> statuses);
}
