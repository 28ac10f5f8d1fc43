package com.norlenia.hiyougo.productsbean;

/**
 * 分类名称列表的返回；调用方（PromotionMore）只解析，不读取内容。
 */
public class CategoryName {
}
