package com.renrorio.zysale.activity;

/**
 * 物品详情（由其他页面启动）
 */
public class GoodsInfoActivity extends StsActivity {
}
