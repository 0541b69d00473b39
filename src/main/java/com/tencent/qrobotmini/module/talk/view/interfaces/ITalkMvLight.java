package com.tencent.qrobotmini.module.talk.view.interfaces;

/**
 * 定义MV 灯光
 * 
 * 
 */
public interface ITalkMvLight extends IMvView, ILightView {}
