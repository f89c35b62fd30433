package com.jaltanex.katesharma.fragment;

import androidx.fragment.app.Fragment;

/**
 * The wallet's "Xp" page type, named in WalletActivity's tab titles; no screen adds it.
 */
public class FragmentUserExp extends Fragment {
}
