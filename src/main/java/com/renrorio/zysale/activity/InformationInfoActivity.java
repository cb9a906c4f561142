package com.renrorio.zysale.activity;

/**
 * 资讯详情（由其他页面启动）
 */
public class InformationInfoActivity extends StsActivity {
}
