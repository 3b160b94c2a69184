/*
 * Builds the person tab from fragment_person and wires its two rows, so that each click starts one
 * activity: the password change screen or the contacts screen. No state is kept, and both intents
 * use the hosting activity as their context.
 */
package com.xx.piggyep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xx.piggyep.R;
import com.xx.piggyep.activitys.ContactsActivity;
import com.xx.piggyep.activitys.ResetPasswordActivity;

/**
 * Person tab: opens the password change and the contacts screens.
 */
public class PersonFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        view.findViewById(R.id.person_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
            }
        });
        view.findViewById(R.id.person_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactsActivity.class));
            }
        });
        return view;
    }
}
