package com.renrorio.zysale.activity;

/**
 * 商铺导航（由其他页面启动）
 */
public class NavigationMerchantActivity extends StsActivity {
}
