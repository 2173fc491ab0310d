/*
 * Binds each business card into one row of item_business_card_v2. The name, position, phone and
 * company name fields are shown as text, and a marker is shown for the card flagged as default.
 */
package d.j.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.bean.BusinessCardBean;

import org.jetbrains.annotations.NotNull;

/**
 * 名片列表项目适配器。
 *
 */
public class BusinessCardAdapter extends BaseQuickAdapter<BusinessCardBean, BaseViewHolder> {

    public BusinessCardAdapter() {
        super(R.layout.item_business_card_v2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BusinessCardBean businessCardBean) {
        baseViewHolder.setText(R.id.name, "" + businessCardBean.name);
        baseViewHolder.setText(R.id.position, "" + businessCardBean.position);
        baseViewHolder.setText(R.id.phone, "" + businessCardBean.phone);
        baseViewHolder.setText(R.id.company_name, "" + businessCardBean.company_name);

        // Only the value 1 shows the marker, and any other value, such as 0 or 2, hides it.
        // Visibility is set in both branches so a recycled row never keeps the previous card's
        // marker.
        if (businessCardBean.is_default.intValue() == 1) {
            baseViewHolder.setVisible(R.id.is_default_card, true);
        } else {
            baseViewHolder.setVisible(R.id.is_default_card, false);
        }
    }
}
