package com.obrinex.gdpr;

import com.obrinex.rxbase.Wrapper;

/**
 * Stand-in for the maker's consent integration; it asks nothing.
 */
public class GDPRManager extends Wrapper {
}
