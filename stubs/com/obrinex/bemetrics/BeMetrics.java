package com.obrinex.bemetrics;

import com.obrinex.rxbase.Wrapper;

/**
 * Stand-in for the maker's metrics integration; it sends nothing.
 */
public class BeMetrics extends Wrapper {
}
