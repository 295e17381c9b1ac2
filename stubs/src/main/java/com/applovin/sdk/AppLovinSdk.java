/*
 * Plain stand-in for the ad SDK's AppLovinSdk (ad services are not rebuilt): u_2 only holds it and
 * hands it on.
 */
package com.applovin.sdk;

/**
 * 広告SDKのインスタンスです(スタンドイン)。
 */
public class AppLovinSdk {
}
