package com.tencent.qrobotmini.utils;

/**
 * 汉字转拼音，供歌曲列表按首字母排序（AllSongsFragment 只声明了它）。
 */
public class CharacterParser {
}
