/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.tencent.qrobotmini.model.setting.view.views;

public interface ISetPageUpdateView {
}
