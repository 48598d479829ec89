package com.obrinex.sadpurchase.structs;

/**
 * Stand-in for the maker's billing product description; the app reads none of it.
 */
public class PurchaseProduct {
}
