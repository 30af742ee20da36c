package com.evretec.autodialer.ui.custom;

import com.evretec.autodialer.ui.quick.QuickViewModel;

/**
 * The Custom screen's own number, kept apart from the Quick screen's.
 */
public class CustomViewModel extends QuickViewModel {
}
