/*
 * Feeds a list view of apps. Each row shows an app's icon and label, resolved through the
 * PackageManager, and a checkbox that is checked when ShareUtils reports the app's package as
 * turned on. The list is kept by reference as passed in. The lock state is read from ShareUtils on
 * every bind rather than stored in the list, so a change there shows once the rows are redrawn.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package vn.cydavia.lockapps.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.applockvn.R;

import java.util.List;

import vn.cydavia.lockapps.utils.AppListElement;
import vn.cydavia.lockapps.utils.ShareUtils;

/**
 * Adapter show list lock app (Adapter khi vao ma hinh Protect App)
 *
 */
public class AdapterProtectApp extends BaseAdapter {
    private Context context;
    private List<AppListElement> listApp;
    private ShareUtils shareUtils;
    /**
     * Fetched once here and handed to each AppListElement to resolve its icon and label.
     */
    private PackageManager pm;

    // Constructor
    public AdapterProtectApp(Context context, List<AppListElement> list) {
        this.context = context;
        this.listApp = list;
        this.shareUtils = new ShareUtils(this.context);
        this.pm = this.context.getPackageManager();
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public AppListElement getItem(int position) {
        return listApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter does not claim stable ids, so nothing here relies on
        // them.
        return 0;
    }

    // Set hien thi trong cell
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_listview_lockapp,
                    null);

            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.chkAppLock = (CheckBox) convertView.findViewById(R.id.chk_app_lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set thong tin
        AppListElement mAppInfo = getItem(position);
        holder.imgIcon.setImageDrawable(mAppInfo.getIcon(pm));
        holder.tvTitle.setText(mAppInfo.getLabel(pm));
        // Set CheckBox ton tai khong
        if (shareUtils.isTurnOnApp(mAppInfo.packageName)) {
            // Both branches are needed, because a recycled row keeps the checked state of whatever
            // app it showed before.
            holder.chkAppLock.setChecked(true);
        } else {
            holder.chkAppLock.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;
        CheckBox chkAppLock;
    }
}
