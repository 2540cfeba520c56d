package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.lljjcoder:citypickerview (not served by any registry here): only the members this
 * app calls. Picks a region from the list in region.json (stubs/resources, on the class path) with
 * plain dialogs: province, then city, then district when the wheel type asks for it; the choice goes to
 * the listener, and levels the wheel type leaves out come as beans with an empty name.
 */
public class CityPickerView {
    private static final String REGION_DATA = "region.json";

    private Context context;
    private JSONArray provinces;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
        InputStream in = CityPickerView.class.getResourceAsStream(REGION_DATA);
        if (in == null) {
            throw new IllegalStateException("region data " + REGION_DATA + " is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            provinces = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read region data " + REGION_DATA, e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * This stub asks for each level in its own AlertDialog list, one after another, with province
     * first, then city, then district. The library instead shows one popup whose wheels are
     * linked. Cancelling any of these dialogs reports onCancel.
     */
    public void showCityPicker() {
        List<JSONObject> shown = new ArrayList<>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.optJSONObject(i);
            if (config.showGAT || !p.optBoolean("gat", false)) {
                shown.add(p);
            }
        }
        final List<JSONObject> list = shown;
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).optString("name");
        }
        pick(names, indexOf(names, config.defaultProvinceName), new Picked() {
            @Override
            public void onPicked(int index) {
                final JSONObject province = list.get(index);
                final String provinceName = province.optString("name");
                if (config.wheelType == CityConfig.WheelType.PRO) {
                    deliver(provinceName, "", "");
                    return;
                }
                final JSONArray cities = province.optJSONArray("city");
                String[] cityNames = new String[cities.length()];
                for (int i = 0; i < cityNames.length; i++) {
                    cityNames[i] = cities.optJSONObject(i).optString("name");
                }
                pick(cityNames, indexOf(cityNames, config.defaultCityName), new Picked() {
                    @Override
                    public void onPicked(int index) {
                        final JSONObject city = cities.optJSONObject(index);
                        final String cityName = city.optString("name");
                        if (config.wheelType != CityConfig.WheelType.PRO_CITY_DIS) {
                            deliver(provinceName, cityName, "");
                            return;
                        }
                        JSONArray areas = city.optJSONArray("area");
                        final String[] areaNames = new String[areas.length()];
                        for (int i = 0; i < areaNames.length; i++) {
                            areaNames[i] = areas.optString(i);
                        }
                        pick(areaNames, indexOf(areaNames, config.defaultDistrict), new Picked() {
                            @Override
                            public void onPicked(int index) {
                                deliver(provinceName, cityName, areaNames[index]);
                            }
                        });
                    }
                });
            }
        });
    }

    private interface Picked {
        void onPicked(int index);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private void deliver(String province, String city, String district) {
        if (listener != null) {
            listener.onSelected(new ProvinceBean(province), new CityBean(city), new DistrictBean(district));
        }
    }

    /** One level: a single-choice list with the preset checked, confirm goes on, cancel ends. */
    private void pick(String[] names, int checked, final Picked picked) {
        final int[] choice = {checked};
        TextView title = new TextView(context);
        title.setText(config.title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleTextSize);
        title.setTextColor(Color.parseColor(config.titleTextColor));
        title.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setPositiveButton(config.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked.onPicked(choice[0]);
                    }
                })
                .setNegativeButton(config.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        if (!config.showBackground && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setTextColor(Color.parseColor(config.confirmTextColor));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.confirmTextSize);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(Color.parseColor(config.cancelTextColor));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.cancelTextSize);
    }
}
