package com.lorrelix.customskin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardBackgroundFragment extends Fragment {

    private ColorAdapter adapter;

    private OnColorSelectedListener listener;

    private RecyclerView recyclerView;

    private ColorSeekBar colorSeekBar;

    public static KeyboardBackgroundFragment newInstance() {
        return new KeyboardBackgroundFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_keyboard_background, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        colorSeekBar = view.findViewById(R.id.bkg_seekBar);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnColorSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initColors();
    }


    private List<CircleColorBean> circleColors;


    private void initColors() {
        circleColors = new ArrayList<>();
        circleColors.add(new CircleColorBean(5));
        circleColors.add(new CircleColorBean(5));
        circleColors.add(new CircleColorBean(5));
        circleColors.add(new CircleColorBean(5));

        //图片
        circleColors.add(new CircleColorBean(2));
        circleColors.add(new CircleColorBean(1));
        //渐变色
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_GRADIENT, new int[]{Color.parseColor("#263238"), Color.parseColor("#01579B")}));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_GRADIENT, new int[]{Color.parseColor("#358AC7"), Color.parseColor("#7474BF")}));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_GRADIENT, new int[]{Color.parseColor("#2ACBED"), Color.parseColor("#34E8C4")}));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_GRADIENT, new int[]{Color.parseColor("#FF9D9D"), Color.parseColor("#EB6491")}));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_GRADIENT, new int[]{Color.parseColor("#EB6491"), Color.parseColor("#FC2625")}));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_GRADIENT, new int[]{Color.parseColor("#FF7A95"), Color.parseColor("#E625FC")}));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_COLOR, Color.parseColor("#878787")));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_COLOR, Color.parseColor("#3897F0")));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_COLOR, Color.parseColor("#70C050")));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_COLOR, Color.parseColor("#FDCB5C")));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_COLOR, Color.parseColor("#ED4956")));
        circleColors.add(new CircleColorBean(ColorAdapter.TYPE_COLOR, Color.parseColor("#A307BA")));

        adapter = new ColorAdapter(getActivity(), circleColors);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(CircleColorBean bean) {
                listener.onColorSelected(bean);
            }
        });

        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int position, int value, int color) {
                CircleColorBean bean = new CircleColorBean(ColorAdapter.TYPE_COLOR, color);
                listener.onColorSelected(bean);
                for (CircleColorBean b : circleColors) {
                    b.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        colorSeekBar.post(new Runnable() {
            @Override
            public void run() {
                colorSeekBar.setColorBarPosition(13);
            }
        });
    }


    public static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {


        public final static int TYPE_CAMERA = 1;
        public final static int TYPE_PHOTO = 2;
        public final static int TYPE_COLOR = 3;
        public final static int TYPE_GRADIENT = 4;
        public final static int TYPE_SKIN = 5;

        private List<CircleColorBean> colors;
        private Context context;

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.keyboard_bkg_color_item, parent, false);
            ColorViewHolder colorViewHolder = new ColorViewHolder(view);
            return colorViewHolder;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            final CircleColorBean bean = colors.get(position);
            final int type = getItemViewType(position);

            GradientDrawable bgDrawable = (GradientDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_oval_bkg, null).mutate();

            if (type == TYPE_COLOR) {
                bgDrawable.setColor(bean.getColor());
                holder.colorView.setBackground(bgDrawable);
            } else if (type == TYPE_PHOTO) {
                bgDrawable.setColor(Color.parseColor("#616161"));
                holder.colorView.setImageResource(R.drawable.ic_photo);
                holder.colorView.setBackground(bgDrawable);
            } else if (type == TYPE_CAMERA) {
                bgDrawable.setColor(Color.parseColor("#616161"));
                holder.colorView.setImageResource(R.drawable.ic_camera);
                holder.colorView.setBackground(bgDrawable);
            } else if (type == TYPE_GRADIENT) {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bean.getGradientColor());
                drawable.setShape(GradientDrawable.OVAL);
                holder.colorView.setBackground(drawable);
            } else if (type == TYPE_SKIN) {
                if (position == 0) {
                    holder.colorView.setImageResource(R.drawable.skin_round0);
                    bean.setAssetName("skin_04.jpg");
                } else if (position == 1) {
                    holder.colorView.setImageResource(R.drawable.skin_round1);
                    bean.setAssetName("skin_01.jpg");
                } else if (position == 2) {
                    holder.colorView.setImageResource(R.drawable.skin_round2);
                    bean.setAssetName("skin_03.jpg");
                } else if (position == 3) {
                    holder.colorView.setImageResource(R.drawable.skin_round3);
                    bean.setAssetName("skin_02.jpg");
                }
            }
            if ((type == TYPE_COLOR || type == TYPE_GRADIENT || type == TYPE_SKIN) && bean.isSelected()) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < colors.size(); i++) {
                        if (i == position) {
                            colors.get(i).setSelected(true);
                        } else {
                            colors.get(i).setSelected(false);
                        }
                    }
                    listener.onColorClick(bean);
                    notifyDataSetChanged();
                }
            });
        }

        public ColorAdapter(Context context, List<CircleColorBean> colors) {
            this.context = context;
            this.colors = colors;

        }

        public static class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView colorView;
            ImageView selectedMark;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.text_color);
                selectedMark = itemView.findViewById(R.id.selected);
            }
        }

        private OnColorClickListener listener;

        public void setListener(OnColorClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public int getItemViewType(int position) {
            return colors.get(position).getType();
        }

        public interface OnColorClickListener {
            void onColorClick(CircleColorBean bean);
        }
    }


    interface OnColorSelectedListener {
        void onColorSelected(CircleColorBean bean);
    }

}
