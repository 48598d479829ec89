package com.obrinex.sadpurchase.structs;

/**
 * Stand-in for the maker's billing product request. The stand-in sells nothing, so the request
 * keeps none of its values.
 */
public class ProductRequest {
    public ProductRequest(String productId, String name, String type) {
    }
}
