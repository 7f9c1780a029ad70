/*
 * A fragment that only inflates message_center_person_layout into its container, without attaching
 * it, and has no data loading or behaviour of its own.
 */
package com.alrodor.alrodor.activity.msgcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrodor.alrodor.R;

public class MessagePerson extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.message_center_person_layout, container, false);
    }
}
