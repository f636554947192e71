/*
 * Binds User entries to item_user cells. Each bind writes the name and starts a Glide load of the
 * photo into the round image view, so a cell's state comes only from its User.
 */
package net.calvolia.ayeela.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.glideModule.GlideApp;
import net.calvolia.ayeela.data.User;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

/**
 * Grid cells of people: photo and name.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

    private Context context;
    private List<User> userList;

    public UsersAdapter(Context context, List<User> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User user = userList.get(position);
        // Example: nom "Yao" and prenom "Kouassi" give "Yao Kouassi".
        holder.name.setText(String.format("%s %s", user.getNom(), user.getPrenom()));
        // A grey placeholder fills the circle until the photo arrives; dontAnimate shows the
        // result with no transition, and centerCrop fills the circle.
        GlideApp.with(context).load(user.getPhoto()).placeholder(R.color.md_grey_200).dontAnimate().centerCrop().into(holder.photo);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return userList == null ? 0 : userList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        CustomTextViewRegular name;

        ViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.user_photo);
            name = view.findViewById(R.id.user_name);
        }
    }
}
