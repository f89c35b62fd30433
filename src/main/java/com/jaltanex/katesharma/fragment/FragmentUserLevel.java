package com.jaltanex.katesharma.fragment;

import androidx.fragment.app.Fragment;

/**
 * The wallet's "Level" page type, named in WalletActivity's tab titles; no screen adds it.
 */
public class FragmentUserLevel extends Fragment {
}
