/*
 * Empty Fragment subclass; it adds no behaviour to Fragment.
 */
package com.evretec.autodialer.ui;

import androidx.fragment.app.Fragment;

public class CommonFragment extends Fragment {
}
