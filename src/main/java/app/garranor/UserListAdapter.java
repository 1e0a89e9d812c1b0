/*
 * Feeds user rows to a list view and narrows them by a search text. It keeps two lists: allUsers
 * is the full set last supplied, and filteredUsers holds the rows actually shown. The constructor
 * and setUsers copy the given list into both, and filter rebuilds filteredUsers from allUsers.
 * getCount and getView both read filteredUsers, so after each change notifyDataSetChanged makes
 * the list redraw from it.
 */
package app.garranor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class UserListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList filteredUsers;
    ArrayList allUsers;

    public UserListAdapter(Context context, ArrayList users) {
        filteredUsers = new ArrayList();
        filteredUsers.addAll(users);
        allUsers = new ArrayList();
        allUsers.addAll(users);
        inflater = LayoutInflater.from(context);
    }

    public void setUsers(ArrayList users) {
        filteredUsers.clear();
        filteredUsers.addAll(users);
        allUsers.clear();
        allUsers.addAll(users);
        notifyDataSetChanged();
    }


    /**
     * Matching ignores case because both the text and each field are upper-cased; for example "ab"
     * keeps a user whose code is "XAB1". An empty text restores every user, and a text that
     * matches nobody leaves the shown list empty.
     */
    public void filter(String text) {
        text = text.toUpperCase();
        Log.v("FilterData", text);
        filteredUsers.clear();
        if (text.isEmpty() || text.equals("")) {
            filteredUsers.addAll(allUsers);
        } else {
            ArrayList users = new ArrayList();
            for (Object object : allUsers) {
                UserInfo user = (UserInfo) object;
                if (user.getCode().toUpperCase().contains(text)
                        || user.getName().toUpperCase().contains(text)
                        || user.getPhone().toUpperCase().contains(text)) {
                    users.add(user);
                }
            }
            if(users.size()>0) {
                filteredUsers.addAll(users);
            }
        }
        Log.v("FilterResult", "UserList : " + filteredUsers.size() + "| UserList2 : " + allUsers.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused, and a new one is inflated only when none is offered, so
        // the three text views must be refilled on every call.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.view_user_content, parent, false);

        }

        TextView code = (TextView) convertView.findViewById(R.id.ActionUserCode);
        TextView name = (TextView) convertView.findViewById(R.id.ActionUserName);
        TextView phone = (TextView) convertView.findViewById(R.id.ActionPhoneNo);

        code.setText(((UserInfo) filteredUsers.get(position)).getCode());
        name.setText(((UserInfo) filteredUsers.get(position)).getName());
        phone.setText(((UserInfo) filteredUsers.get(position)).getPhone());


        return convertView;
    }

}
