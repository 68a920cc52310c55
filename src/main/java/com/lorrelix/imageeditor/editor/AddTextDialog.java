/*
 * Full-screen dialog for writing or editing a styled text caption. The user types text, picks a
 * colour from a seek bar, toggles a coloured background box, cycles the alignment and chooses a
 * font from a list. Starting values arrive as fragment arguments built by newInstance,
 * applyArguments copies them into fields, and the click, colour and style listeners then change
 * those fields. On save, the chosen font name is stored so that show() can preselect it next time,
 * and the current values are passed to the SubmitListener. textColor, backgroundColor, gravity,
 * typeface, typefaceName and colorBar are the shared state that every handler reads and writes.
 */
package com.lorrelix.imageeditor.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.imageeditor.R;
import com.lorrelix.imageeditor.StyleEditText;
import com.lorrelix.imageeditor.bean.ChooseStyleBean;
import com.lorrelix.imageeditor.ImageEditorConfig;
import com.lorrelix.imageeditor.ImageEditorTracker;

import java.util.ArrayList;
import java.util.List;

public class AddTextDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in applyArguments.
     */
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_TEXT_GRAVITY = "extra_text_gravity";
    public static final String EXTRA_TEXT_COLOR = "extra_text_color";
    public static final String EXTRA_TEXT_BACKGROUND = "extra_text_background";
    public static final String EXTRA_TEXT_FONT = "extra_text_font";
    public static final String EXTRA_COLOR_BAR = "extra_color_bar";
    public static final String TAG = AddTextDialog.class.getName();

    private StyleEditText editText;
    private TextView discardButton, saveButton,styleButton;
    private ImageView alignButton,backgroundButton;
    private ColorSeekBar colorSeekBar;
    /**
     * Seek bar position. 13 is the position that onColorChange maps to plain white, and it is also
     * the default passed by show().
     */
    private int colorBar = 13;
    /**
     * 1 equals Gravity.CENTER_HORIZONTAL; applyArguments overwrites it from the arguments.
     */
    private int gravity = 1;
    private int textColor = Color.WHITE;
    /**
     * 0 equals Color.TRANSPARENT, meaning no background box.
     */
    private int backgroundColor = 0;
    private InputMethodManager inputMethodManager;
    private SubmitListener listener;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Key into the typeface map and the value stored on save; "default" matches the first style
     * entry.
     */
    private String typefaceName = "default";
    private RecyclerView styleList;
    private List<ChooseStyleBean> styleItems;
    private StyleAdapter styleAdapter;

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the argument bundle and shows the dialog right away through the activity's support
     * fragment manager under TAG. The caller sets the listener on the returned instance; without a
     * listener, save only dismisses the dialog and stores the font.
     */
    public static AddTextDialog newInstance(@NonNull AppCompatActivity activity,
                                            @NonNull String inputText,
                                            @NonNull int textColor,
                                            @NonNull int gravity,
                                            @NonNull int background,
                                            @NonNull String fontName,
                                            @NonNull int colorBar) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_TEXT_COLOR, textColor);
        args.putInt(EXTRA_TEXT_GRAVITY, gravity);
        args.putInt(EXTRA_TEXT_BACKGROUND, background);
        args.putString(EXTRA_TEXT_FONT, fontName);
        args.putInt(EXTRA_COLOR_BAR, colorBar);
        final AddTextDialog fragment = new AddTextDialog();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public static AddTextDialog show(@NonNull AppCompatActivity activity) {
        // Defaults for a new caption: empty text, white, centred, no background, the last saved
        // font and bar position 13.
        return newInstance(activity, "", Color.WHITE, Gravity.CENTER_HORIZONTAL, Color.TRANSPARENT, loadSavedTypeface(), 13);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the window to full screen, and the transparent background removes the
            // default dialog frame.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Clears the listeners that the dialog fragment sets on its dialog in
            // super.onActivityCreated; the back key is instead handled by the key listener set in
            // onResume.
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The title feature must be requested before any content exists. Any exception here,
            // including one from a null dialog, is ignored so the layout still inflates.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.add_text_edit_text);
        discardButton = view.findViewById(R.id.discard_text);
        saveButton = view.findViewById(R.id.save_text);
        styleButton = view.findViewById(R.id.choose_style);
        alignButton = view.findViewById(R.id.text_align);
        backgroundButton = view.findViewById(R.id.text_background);
        colorSeekBar = view.findViewById(R.id.color_seekBar);
        styleList = view.findViewById(R.id.style_recyclerview);
        // Style items must exist before the adapter is built, and the adapter must exist before
        // applyArguments, which marks the selected entry and notifies the adapter.
        initStyles();
        styleAdapter = new StyleAdapter(styleItems);
        styleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        styleList.setAdapter(styleAdapter);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up so the user can type straight away; save and discard hide it
        // again.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();

        applyArguments();
        saveButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        alignButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        // Tapping the empty area brings the keyboard back for editText.
        view.findViewById(R.id.empty_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodManager.showSoftInput(editText, 16);
            }
        });
        styleAdapter.setOnStyleClickListener(new StyleAdapter.StyleClickListener() {
            @Override
            public void onStyleSelected(ChooseStyleBean style) {
                try {
                    // A name missing from the map yields null, which falls back to the default
                    // face while keeping the chosen name; an exception resets both the face and
                    // the name to default.
                    typeface = (Typeface) ImageEditorConfig.getTypefaceMap().get(style.getTypefaceName());
                    typefaceName = style.getTypefaceName();
                    if(typeface == null){
                        typeface = Typeface.DEFAULT;
                    }
                } catch (Exception e) {
                    typeface = Typeface.DEFAULT;
                    typefaceName = "default";
                }
                editText.setTypeface(typeface);
                // Picking a font closes the list and returns the style button to its unselected
                // state.
                styleList.setVisibility(View.GONE);
                styleButton.setText(R.string.font_setting);
                styleButton.setTypeface(typeface);
                styleButton.setSelected(false);
            }
        });
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int position, int itemCount, int gradientColor) {
                // The position is stored before the null check, so save still reports it.
                colorBar = position;
                if (backgroundButton == null || editText == null) return;
                // textSize holds a colour here, not a size; position 13 replaces the gradient
                // colour with white.
                int textSize = gradientColor;
                if(position == 13){
                    textSize = Color.WHITE;
                }
                boolean isBackground = backgroundButton.isSelected();
                // In background mode the chosen colour fills the box, and the text turns black on
                // white and white on any other colour; for example, position 13 gives a white box
                // with black text.
                if (isBackground) {
                    backgroundColor = textSize;
                    if(backgroundColor == Color.WHITE){
                        textColor = Color.BLACK;
                    }else{
                        textColor = Color.WHITE;
                    }
                    ((GradientDrawable) editText.getBackground()).setColor(backgroundColor);
                    editText.setTextColor(textColor);
                } else {
                    textColor = textSize;
                    editText.setTextColor(textSize);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // The back key dismisses the dialog and is consumed, which takes the place of the
            // cancel handling cleared in onActivityCreated.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The order here is the order shown in the list. Every entry shows the same label, previewed
     * in its own typeface, and each name must match a key in the typeface map for the preview and
     * the lookup to work. The "default" entry starts selected.
     */
    private void initStyles(){
        styleItems = new ArrayList<>();
        String label = getString(R.string.font_setting);
        styleItems.add(new ChooseStyleBean(label,"default",true));
        styleItems.add(new ChooseStyleBean(label,"Diwani_Letter.ttf"));
        styleItems.add(new ChooseStyleBean(label,"DecoType.ttf"));
        styleItems.add(new ChooseStyleBean(label,"AL_Gemah.ttf"));
        styleItems.add(new ChooseStyleBean(label,"Far_Vosta.ttf"));
        styleItems.add(new ChooseStyleBean(label,"Mashgh-Mazar.ttf"));
        styleItems.add(new ChooseStyleBean(label,"noto.ttf"));
        styleItems.add(new ChooseStyleBean(label,"SH_Roqa.ttf"));
        styleItems.add(new ChooseStyleBean(label,"Thulth.ttf"));
        styleItems.add(new ChooseStyleBean(label,"Thulth_Bold.ttf"));

        styleItems.add(new ChooseStyleBean(label,"ae_cortoba.ttf"));
        styleItems.add(new ChooseStyleBean(label,"lateef.ttf"));
        styleItems.add(new ChooseStyleBean(label,"maze2.otf"));
        styleItems.add(new ChooseStyleBean(label,"scheherazaderegot.ttf"));

    }

    /**
     * Copies the arguments into the fields and pushes them into the views; it needs the views and
     * styleAdapter created in onViewCreated.
     */
    private void applyArguments() {
        String inputText = "";
        if (getArguments() != null) {
            inputText = getArguments().getString(EXTRA_INPUT_TEXT);
            gravity = getArguments().getInt(EXTRA_TEXT_GRAVITY);
            textColor = getArguments().getInt(EXTRA_TEXT_COLOR);
            backgroundColor = getArguments().getInt(EXTRA_TEXT_BACKGROUND);
            typefaceName = getArguments().getString(EXTRA_TEXT_FONT);
            colorBar = getArguments().getInt(EXTRA_COLOR_BAR);
        }
        try {
            // Same lookup and fallback as style selection, except that typefaceName keeps the
            // argument value even when the lookup fails.
            typeface = (Typeface) ImageEditorConfig.getTypefaceMap().get(typefaceName);
            if(typeface == null){
                typeface = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }
        editText.setTypeface(typeface);
        editText.setText(inputText);
        editText.setTextColor(textColor);
        // Places the cursor at the end of any existing text.
        editText.setSelection(inputText.length());
        styleButton.setText(R.string.font_setting);
        styleButton.setTypeface(typeface);
        ((GradientDrawable) editText.getBackground()).setColor(backgroundColor);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // removeRule exists only from API 17; clearing all three rules first leaves exactly one
        // horizontal rule on the edit text.
        if (Build.VERSION.SDK_INT >= 17) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        // A gravity other than LEFT, RIGHT or CENTER_HORIZONTAL adds no rule and leaves the align
        // icon unchanged.
        if (gravity == Gravity.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            alignButton.setImageResource(R.drawable.left_align);
        } else if (gravity == Gravity.RIGHT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            alignButton.setImageResource(R.drawable.right_align);
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            alignButton.setImageResource(R.drawable.center_align);
        }
        editText.setStyleIndex(backgroundColor);
        editText.setStrokeWidth(gravity);
        editText.setGravity(gravity);
        editText.setLayoutParams(params);
        editText.setFontSize(colorBar);

        // The background toggle starts selected exactly when a non-transparent background was
        // passed in.
        if (backgroundColor != Color.TRANSPARENT) {
            backgroundButton.setSelected(true);
        } else {
            backgroundButton.setSelected(false);
        }
        // Posted to the seek bar's queue, so the position is applied after the current setup
        // finishes.
        colorSeekBar.post(new Runnable() {
            @Override
            public void run() {
                colorSeekBar.setColorBarPosition(colorBar);
            }
        });
        // Marks the style whose name equals typefaceName; if none matches, no entry is selected.
        for (int i = 0; i < styleItems.size(); i++) {
            ChooseStyleBean styleBean = styleItems.get(i);
            if (styleBean.getTypefaceName().equals(typefaceName)) {
                styleBean.setSelected(true);
            } else {
                styleBean.setSelected(false);
            }
        }
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the font under "editor_typeface" in the "imageEditor" preferences, the key that
     * loadSavedTypeface reads; empty names are not stored.
     */
    private void saveTypeface(String fontName){
        if(!TextUtils.isEmpty(fontName)){
            ImageEditorConfig.appContext.getSharedPreferences("imageEditor", Context.MODE_PRIVATE)
                    .edit()
                    .putString("editor_typeface", fontName)
                    .apply();
        }
    }

    /**
     * Static so that show() can call it before any instance exists. It returns "default" when
     * nothing is stored or when reading the preferences throws.
     */
    private static String loadSavedTypeface(){
        try {
            return ImageEditorConfig.appContext.getSharedPreferences("imageEditor", Context.MODE_PRIVATE)
                    .getString("editor_typeface","default");
        }catch (Exception e){
            return "default";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_text) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dismiss();
            // The font is stored on every save, even when the text is empty and nothing is
            // submitted.
            saveTypeface(typefaceName);
            String inputText = editText.getText().toString();
            // Empty text submits nothing, so the caller never receives a blank caption.
            if (!TextUtils.isEmpty(inputText) && listener != null) {
                listener.onSubmit(inputText, textColor, backgroundColor, gravity,typeface,typefaceName,colorBar);
            }
        } else if (id == R.id.text_align) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            // Same rule clearing as in applyArguments, so only the new alignment rule remains.
            if (Build.VERSION.SDK_INT >= 17) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            // Cycles left -> right -> center -> left
            if (gravity == Gravity.LEFT) {
                gravity = Gravity.RIGHT;
                alignButton.setImageResource(R.drawable.right_align);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            } else if (gravity == Gravity.RIGHT) {
                alignButton.setImageResource(R.drawable.center_align);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                gravity = Gravity.CENTER_HORIZONTAL;

            } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                gravity = Gravity.LEFT;
                alignButton.setImageResource(R.drawable.left_align);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // Alignment is applied both to the text inside the box (gravity) and to the box's
            // position in its parent (layout rule).
            editText.setGravity(gravity);
            GradientDrawable drawable = (GradientDrawable) editText.getBackground();
            if (backgroundColor != Color.TRANSPARENT) {
                drawable.setColor(backgroundColor);
            }
            editText.setLayoutParams(params);
            drawable.setColor(backgroundColor);
        } else if (id == R.id.text_background) {
            // Flips the toggle. toggleBackground moves the colours between text and box before the
            // button state is updated.
            boolean isSelected = backgroundButton.isSelected();
            boolean newSelected = !isSelected;
            toggleBackground(newSelected);
            backgroundButton.setSelected(newSelected);
            ImageEditorTracker.reportTextBackground(getContext());
        } else if (id == R.id.discard_text) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dismiss();

        }else if(id == R.id.choose_style){

            // The style button shows or hides the font list, and its selected state follows the
            // list's visibility.
            if(styleList != null){
                if(styleList.getVisibility() == View.VISIBLE){
                    styleList.setVisibility(View.GONE);
                    styleButton.setSelected(false);
                }else{
                    styleList.setVisibility(View.VISIBLE);
                    styleButton.setSelected(true);
                }
            }

        }
    }

    /**
     * Switching on moves the text colour into the box and picks a contrasting text colour: red
     * text becomes a red box with white text, and white text becomes a white box with black text.
     * Switching off moves the box colour back to the text and clears the box, so a red box gives
     * red text again.
     */
    private void toggleBackground(boolean isBackground) {
        if (isBackground) {
            int previousTextColor = textColor;
            backgroundColor = textColor;
            if(previousTextColor == Color.WHITE){
                textColor = Color.BLACK;
            }else{
                textColor = Color.WHITE;
            }
        } else {
            textColor = backgroundColor;
            backgroundColor = Color.TRANSPARENT;
        }
        editText.setTextColor(textColor);
        ((GradientDrawable) editText.getBackground()).setColor(backgroundColor);
    }

    @Override
    public void dismiss() {
        // Hides the caret before the dialog closes.
        if (editText != null) {
            editText.setCursorVisible(false);
        }
        super.dismiss();
    }


    static class StyleAdapter extends RecyclerView.Adapter{

        /**
         * The same list object as the dialog's styleItems, so selection flags set in
         * applyArguments show up after notifyDataSetChanged.
         */
        public List<ChooseStyleBean> items;
        private StyleClickListener listener;

        public interface StyleClickListener{
            void onStyleSelected(ChooseStyleBean style);
        }

        public StyleAdapter(List<ChooseStyleBean> items) {
            this.items = items;
        }

        public void setOnStyleClickListener(StyleClickListener listener){
            this.listener = listener;
        }

        @NonNull
        @Override
        public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent,viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((StyleViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return items != null?items.size():0;
        }

        @NonNull
        public StyleViewHolder createItemView(@NonNull ViewGroup parent, int viewType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_style_item, parent,false);
            return new StyleViewHolder(v);
        }

        public void bindItemView(@NonNull StyleViewHolder holder, final int position){
            final ChooseStyleBean bean = items.get(position);
            holder.label.setText(R.string.font_setting);
            holder.label.setSelected(bean.isSelected());
            try{
                // Previews each label in its own font; an exception during the lookup falls back
                // to the default face.
                holder.label.setTypeface((Typeface) ImageEditorConfig.getTypefaceMap().get(bean.getTypefaceName()));
            }catch (Exception e){
                holder.label.setTypeface(Typeface.DEFAULT);
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first; then only the tapped position is marked selected
                    // and the whole list is rebound.
                    if(listener != null){
                        listener.onStyleSelected(bean);
                    }
                    for(int i = 0;i< items.size();i++){
                        if(i == position){
                            items.get(i).setSelected(true);
                        }else{
                            items.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

    static class StyleViewHolder extends RecyclerView.ViewHolder{
        TextView label;
        public StyleViewHolder(View itemView) {
            super(itemView);
            // The root view of the item layout must be a TextView for this cast to succeed.
            label = (TextView) itemView;
        }
    }

    /**
     * Receives the final caption state on save. These values can reopen the dialog through
     * newInstance, whose parameters take gravity and background in the opposite order.
     */
    public interface SubmitListener {
        void onSubmit(String text, int textColor, int backgroundColor, int gravity, Typeface typeface, String typefaceName, int colorBar);
    }

}
