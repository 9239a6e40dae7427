/*
 * Inflates the read-card layout into its container and passes the image view found in it to
 * ImageHelper.setUp.
 */
package com.tordevia.tangshan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.ImageHelper;

public class ReadCardFragment extends Fragment {
    /**
     * Static, so all instances share it, and it holds the image view from the most recent
     * inflation.
     */
    static ImageView readCardImage;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_readcard,container,false);
        readCardImage=view.findViewById(R.id.iv_shuaka);
        ImageHelper.setUp(readCardImage);
        return view;
    }
}
