package com.obrinex.sadpurchase.structs;

/**
 * Stand-in for the maker's billing product request.
 */
public class ProductRequest {
    public final String productId;
    public final String name;
    public final String type;

    public ProductRequest(String productId, String name, String type) {
        this.productId = productId;
        this.name = name;
        this.type = type;
    }
}
