package com.sellerex.adapter;

/**
 * 帖子图片的适配器(文章页只声明未使用)
 */
public class GvImageAdapter {
}
