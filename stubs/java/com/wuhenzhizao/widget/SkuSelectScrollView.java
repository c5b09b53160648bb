// Stand-in for android-sku's (wuhenzhizao, not served) SkuSelectScrollView: each attribute key
// with its values as buttons; a value is enabled only if some SKU in stock has it together with
// the values already chosen for the other keys.
package com.wuhenzhizao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuSelectScrollView extends ScrollView {

    private final LinearLayout content;
    private OnSkuListener listener;
    private List<Sku> skuList;
    /** key -> its distinct values, in the order of the first SKU's keys. */
    private final Map<String, List<SkuAttribute>> values = new LinkedHashMap<>();
    private final Map<SkuAttribute, TextView> buttons = new HashMap<>();
    private final Map<String, String> selected = new HashMap<>();

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnSkuListener listener) {
        this.listener = listener;
    }

    public void setSkuList(List<Sku> skuList) {
        this.skuList = skuList;
        content.removeAllViews();
        values.clear();
        buttons.clear();
        selected.clear();
        if (skuList.isEmpty()) {
            return;
        }
        for (SkuAttribute attribute : skuList.get(0).getAttributes()) {
            values.put(attribute.getKey(), new ArrayList<SkuAttribute>());
        }
        for (String key : values.keySet()) {
            List<SkuAttribute> keyValues = values.get(key);
            for (Sku sku : skuList) {
                SkuAttribute attribute = attributeOf(sku, key);
                if (attribute != null && !hasValue(keyValues, attribute.getValue())) {
                    keyValues.add(attribute);
                }
            }
            addRow(key, keyValues);
        }
        if (values.isEmpty() || skuList.size() == 1) {
            Sku only = skuList.get(0);
            for (SkuAttribute attribute : only.getAttributes()) {
                selected.put(attribute.getKey(), attribute.getValue());
            }
            refresh();
            listener.onOnlySelect(only);
        } else {
            refresh();
        }
    }

    private void addRow(String key, List<SkuAttribute> keyValues) {
        Context context = getContext();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(key);
        title.setTextColor(0xFF333333);
        title.setPadding(pad, pad, pad, 0);
        content.addView(title);
        FlowLayout row = new FlowLayout(context);
        row.setPadding(pad / 2, 0, pad / 2, 0);
        for (final SkuAttribute attribute : keyValues) {
            TextView button = new TextView(context);
            button.setText(attribute.getValue());
            button.setPadding(pad * 2, pad, pad * 2, pad);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onValueClick(attribute);
                }
            });
            FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            row.addView(button, lp);
            buttons.put(attribute, button);
        }
        content.addView(row);
    }

    private void onValueClick(SkuAttribute attribute) {
        String key = attribute.getKey();
        if (attribute.getValue().equals(selected.get(key))) {
            selected.remove(key);
            refresh();
            listener.onUnselect(attribute);
            return;
        }
        selected.put(key, attribute.getValue());
        refresh();
        listener.onSelect(attribute);
        if (selected.size() == values.size()) {
            for (Sku sku : skuList) {
                if (sku.getStock() > 0 && matches(sku, null)) {
                    listener.onSkuSelected(sku);
                    break;
                }
            }
        }
    }

    private void refresh() {
        for (Map.Entry<SkuAttribute, TextView> e : buttons.entrySet()) {
            SkuAttribute attribute = e.getKey();
            TextView button = e.getValue();
            boolean isSelected = attribute.getValue().equals(selected.get(attribute.getKey()));
            boolean enabled = isSelected || available(attribute);
            button.setSelected(isSelected);
            button.setEnabled(enabled);
            button.setTextColor(isSelected ? 0xFFFFFFFF : enabled ? 0xFF333333 : 0xFFC8C8C8);
            button.setBackgroundColor(isSelected ? 0xFFE8383D : enabled ? 0xFFEEEEEE : 0xFFF8F8F8);
        }
    }

    /** Some SKU in stock has this value and the values chosen for the other keys. */
    private boolean available(SkuAttribute attribute) {
        for (Sku sku : skuList) {
            SkuAttribute own = attributeOf(sku, attribute.getKey());
            if (sku.getStock() > 0 && own != null && attribute.getValue().equals(own.getValue())
                    && matches(sku, attribute.getKey())) {
                return true;
            }
        }
        return false;
    }

    /** The SKU has every chosen value, except the one for skipKey. */
    private boolean matches(Sku sku, String skipKey) {
        for (Map.Entry<String, String> e : selected.entrySet()) {
            if (e.getKey().equals(skipKey)) {
                continue;
            }
            SkuAttribute own = attributeOf(sku, e.getKey());
            if (own == null || !e.getValue().equals(own.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static SkuAttribute attributeOf(Sku sku, String key) {
        for (SkuAttribute attribute : sku.getAttributes()) {
            if (key.equals(attribute.getKey())) {
                return attribute;
            }
        }
        return null;
    }

    private static boolean hasValue(List<SkuAttribute> keyValues, String value) {
        for (SkuAttribute attribute : keyValues) {
            if (attribute.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
