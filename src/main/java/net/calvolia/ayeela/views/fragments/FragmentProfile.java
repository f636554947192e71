/*
 * Displays the profile held in Constants.responseUser: name, phone, email, a derived handle and up
 * to three cover photos. Tapping the update view sets Constants.updateProfile and starts
 * RegisterActivity. The fields are filled once, from initializeComponents during onCreateView.
 * onResume adds nothing, so the text is refreshed only when the view is created again.
 */
package net.calvolia.ayeela.views.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.business.utilities.Utils;
import net.calvolia.ayeela.views.activities.RegisterActivity;

public class FragmentProfile extends Fragment {
    ImageView profileImg, cover1, cover2, cover3;
    LinearLayout linearAddCover1, linearAddCover2, linearAddCover3;
    TextView update, profile_fullname, profile_email, profile_phone, profile_signature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        initializeComponents(view);//Let's load up the views of the layout

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void initializeComponents(View view) {
        update = view.findViewById(R.id.chat);
        profile_signature = view.findViewById(R.id.signature);

        update.setOnClickListener(v -> {
            Constants.updateProfile = true;
            Constants.activity.startActivity(new Intent(Constants.activity, RegisterActivity.class));
        });

        profile_fullname = view.findViewById(R.id.profile_fullname);
        profile_phone = view.findViewById(R.id.profile_phone);
        profile_email = view.findViewById(R.id.profile_email);

        cover1 = view.findViewById(R.id.cover1);
        cover2 = view.findViewById(R.id.cover2);
        cover3 = view.findViewById(R.id.cover3);

        linearAddCover1 = view.findViewById(R.id.linearAddCover1);
        linearAddCover2 = view.findViewById(R.id.linearAddCover2);
        linearAddCover3 = view.findViewById(R.id.linearAddCover3);

        //Let's update the profile fields
        updateProfile();
    }

    /**
     * Reads Constants.responseUser on every call, so that user must be non-null, and getPrenom
     * must be non-null for the handle line.
     */
    void updateProfile() {
        // Nom comes before prenom with a single space between them. The phone line joins indicatif
        // and phone the same way.
        profile_fullname.setText(String.format("%s %s", Constants.responseUser.getNom(), Constants.responseUser.getPrenom()));
        profile_phone.setText(String.format("%s %s", Constants.responseUser.getIndicatif(), Constants.responseUser.getPhone()));
        profile_email.setText(Constants.responseUser.getEmail());
        // The handle is @nom_prenom, and only the spaces in prenom become underscores: nom N with
        // prenom P Q gives @N_P_Q.
        profile_signature.setText(String.format("@%s_%s", Constants.responseUser.getNom(), Constants.responseUser.getPrenom().replace(" ", "_")));

        //Show covers
        if (Constants.responseUser.getPhoto1()!=null)
        {
            Utils.showCover(Constants.activity, Constants.responseUser.getPhoto1(), this.cover1);
        }
        else
        {
            this.cover1.setVisibility(View.INVISIBLE);
        }

        if (Constants.responseUser.getPhoto2()!=null)
        {
            Utils.showCover(Constants.activity, Constants.responseUser.getPhoto2(), this.cover2);
        }
        else
        {
            this.cover2.setVisibility(View.INVISIBLE);
        }

        if (Constants.responseUser.getPhoto3()!=null)
        {
            Utils.showCover(Constants.activity, Constants.responseUser.getPhoto3(), this.cover3);
        }
        else
        {
            this.cover3.setVisibility(View.INVISIBLE);
        }
    }
}
