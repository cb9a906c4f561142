package com.renrorio.zysale.activity;

/**
 * 商家详情（由其他页面启动）
 */
public class MerchantDetailsActivity extends StsActivity {
}
