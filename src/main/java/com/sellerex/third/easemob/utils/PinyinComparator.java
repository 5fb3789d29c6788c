package com.sellerex.third.easemob.utils;

/**
 * 按拼音排序联系人用的比较器 (搜索页只创建它)
 */
public class PinyinComparator {
}
