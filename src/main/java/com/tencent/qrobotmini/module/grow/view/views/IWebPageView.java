/*
 * Defines the contract for a view that loads a given address; GrowWebPageView implements it with a
 * WebView.
 */
package com.tencent.qrobotmini.module.grow.view.views;

public interface IWebPageView {
    void loadWeb(String website);
}
