/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven
 * Central): same package and names, only the members the app calls, written from the app's callers.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while pulled: Translate moves with the content, Scale stays in
 * place and is revealed.
 */
public enum SpinnerStyle {
    Translate,
    Scale
}
