package com.sellerex.mylawyer;

/**
 * 简单的常量配置
 */
public final class BuildConfig {

   
    public static final boolean DEBUG = true;
    
}
