/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.tencent.qrobotmini.test;

public class TestRemotectrlActivity {
}
