/*
 * Lists contacts grouped under letter headers, and implements SectionIndexer so the list can
 * fast-scroll by letter. Each row shows a name and either a follow button or an SMS invite. When
 * content is empty, the contact's status picks between the two and the invite uses default text.
 * When content is set, every row shows the invite, with content as the SMS body. getSections
 * creates the two maps that getPositionForSection and getSectionForPosition read, so it must run
 * before them.
 */
package app.zenronia.teme.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeContactBean;
import app.zenronia.teme.engine.UserEngine;

import com.util.ListUtils;
import com.util.MyIntent;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The contacts being shown, kept in header order so header grouping and sections line up.
     */
    List<TeMeContactBean> userList;
    List<TeMeContactBean> copyUserList;
    /**
     * The section labels built by getSections, starting with "search".
     */
    List<String> list;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;
    private BaseActivity context;
    private String content;

    public ContactAdapter(BaseActivity context, String content) {
        this.context = context;
        this.content = content;
    }

    /**
     * A null or empty input keeps the current contacts but still notifies.
     */
    public void resetData(List<TeMeContactBean> Contacts) {
        if (!ListUtils.isEmpty(Contacts)) {
            this.userList = Contacts;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(userList) ? userList.size() : 0;
    }

    @Override
    public TeMeContactBean getItem(int position) {
        // No bounds or null guard, so it must only be called for positions below getCount.
        return userList.get(position);
    }

    @Override
    public long getItemId(int postion) {
        // Returns 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.row_contact, null);
        }
        TextView tvHeader = ViewHolder.get(convertView, R.id.header);
        final TeMeContactBean user = getItem(position);
        if (user == null) {
            Log.d("ContactAdapter", "" + position);
        }
        // 获取name content对象
        String name = user.getName();
        String header = user.getHeader();
        // A header is shown on the first row and wherever the header differs from the previous
        // row's. An empty header is hidden. For headers A, A, B, rows 0 and 2 show a header.
        if (position == 0 || header != null
                && !header.equals(getItem(position - 1).getHeader())) {
            if ("".equals(header)) {
                tvHeader.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.VISIBLE);
                tvHeader.setText(header);
            }
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        TextView contact_name_tv = ViewHolder.get(convertView, R.id.contact_name_tv);
        final View attention_ll = ViewHolder.get(convertView, R.id.attention_ll);
        TextView invation_tv = ViewHolder.get(convertView, R.id.invation_tv);
        contact_name_tv.setText(name);
        // With no custom message, status "2" shows the invite and any other status shows the
        // follow button. INVISIBLE keeps the row layout the same either way.
        if (TextUtils.isEmpty(content)) {
            if (user.getStatus().equals("2")) {
                invation_tv.setVisibility(View.VISIBLE);
                attention_ll.setVisibility(View.INVISIBLE);
            } else {
                invation_tv.setVisibility(View.INVISIBLE);
                attention_ll.setVisibility(View.VISIBLE);
            }
        } else {
            invation_tv.setVisibility(View.VISIBLE);
            attention_ll.setVisibility(View.INVISIBLE);
        }
        // The follow action is wired only when the button is visible, in mode 0 with the fixed
        // status "2".
        if (attention_ll.getVisibility() == View.VISIBLE) {
            UserEngine.getInstance().detailFollow(context, 0,
                    TeMeApp.getInstance().getCurrentUser().getUid(), user.getUid(), attention_ll,
                    "2", null, null);
        }
        invation_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The SMS goes to the contact's phone, with either the default invitation text or
                // the custom content.
                if (TextUtils.isEmpty(content)) {
                    intent = MyIntent.getSendSMSIntent(user.getPhone(), "来开通特内个吧");
                } else {
                    intent = MyIntent.getSendSMSIntent(user.getPhone(), content);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions not recorded by getSections fall back to section 0.
        return sectionOfPosition.get(position);
    }

    /**
     * Section 0 is "search" and points at position 0. Sections are rebuilt from position 0 onward on
     * every call. For headers A, A, B at positions 0 to 2, the sections are [search, A, B],
     * positionOfSection is {0:0, 1:0, 2:2}, and sectionOfPosition is {0:1, 1:1, 2:2}.
     */
    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        list = new ArrayList<String>();
        list.add("search");
        // The entry for position 0 is overwritten by the loop whenever there is at least one
        // contact.
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        for (int i = 0; i < count; i++) {
            String letter = getItem(i).getHeader();
            System.err.println("contactadapter getsection getHeader:" + letter + " name:"
                    + getItem(i).getName());

            int section = list.size() - 1;
            // A new section starts whenever the header differs from the last label. Headers that
            // repeat but are not next to each other make repeated sections, so A, B, A give
            // search, A, B, A.
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }
}
