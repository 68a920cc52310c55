package android.view.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Shows an emoji as the current emoji set draws it (EmojiSpanApplier), at the view's text size.
 */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder emoji = new SpannableStringBuilder(text);
        EmojiSpanApplier.applyEmojiSpan(getContext(), emoji, text.toString(), (int) getTextSize());
        super.setText(emoji, BufferType.SPANNABLE);
    }
}
