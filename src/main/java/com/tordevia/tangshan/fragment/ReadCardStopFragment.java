/*
 * Inflates the same read-card layout as ReadCardFragment but leaves its image view alone, with no
 * lookup or setup call.
 */
package com.tordevia.tangshan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevia.tangshan.R;

public class ReadCardStopFragment extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_readcard,container,false);
    }
}
