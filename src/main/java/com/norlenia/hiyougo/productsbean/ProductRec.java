package com.norlenia.hiyougo.productsbean;

/**
 * 相关推荐商品：与 ProductNewHot 同一形式（code、msg、data 列表，ProductRec.Data 即 ProductNewHot.Data）。
 */
public class ProductRec extends ProductNewHot {
}
