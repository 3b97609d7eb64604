/*
 * Gson target holding only the ProductSpecs array of a product; Gson ignores any other keys in the
 * JSON.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情: the product's specs.
 */
public class ProductDetail implements Serializable {

    @SerializedName("ProductSpecs")
    public List<ProductSpecsInfo> mListProductSpecsInfo;
}
