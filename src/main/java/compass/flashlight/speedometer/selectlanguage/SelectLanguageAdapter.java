/*
 * Binds each LanguageModel to a row showing its display name and its bracketed English name,
 * highlighting the row whose index equals the position stored in preferences. A tap on a row
 * passes its code, English name and index to the registered listener, persists the choice, and
 * rebinds all rows so the highlight moves. The listener must be set through initlanguagelistner
 * before rows bind, because binding the highlighted row calls it.
 */
package compass.flashlight.speedometer.selectlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.PrefUtils;

import java.util.List;

public class SelectLanguageAdapter extends RecyclerView.Adapter<SelectLanguageAdapter.LanguageViewHolder> {

    /**
     * Scratch reference overwritten on each bind; the click handler reads its own local copy, so
     * it does not depend on which row bound last.
     */
    LanguageModel languageModel;
    /**
     * Reloaded from preferences on every bind, 0 when nothing is saved; the value set in onClick
     * is overwritten by the next bind.
     */
    int selectposition;
    languageselectedlistener mListener;
    private final Context mContext;
    private final List<LanguageModel> list_languagemodel;
    PrefUtils prefUtils;


    public SelectLanguageAdapter(Context context, List<LanguageModel> languageModelList) {
        mContext = context;
        list_languagemodel = languageModelList;
        prefUtils = new PrefUtils(context);
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters on the row's root are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_language, null);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LanguageViewHolder holder, final int position) {
        languageModel = list_languagemodel.get(position);
        holder.tv_language.setText(languageModel.getsLangauge());
        holder.tv_eng_language.setText("(" + languageModel.getEng_language() + ")");
        selectposition = prefUtils.getIntFromPreference(PrefUtils.KEY_LANGUAGE_POSITION, 0);

        // Binding the saved row also notifies the listener, so the button text matches the saved
        // language on first display without a tap.
        if (selectposition == position) {
            mListener.languageselected(languageModel.getLanguagecode(), languageModel.getEng_language(), position);
            holder.cardView_language.setBackgroundResource(R.drawable.plain_button_selected);
            holder.tv_language.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.tv_eng_language.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {

            holder.cardView_language.setBackgroundResource(R.drawable.plain_button);
            holder.tv_language.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_eng_language.setTextColor(mContext.getResources().getColor(R.color.white_smoke));
        }
        holder.cardView_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectposition = position;
                LanguageModel languageModel = list_languagemodel.get(position);
                mListener.languageselected(languageModel.getLanguagecode(), languageModel.getEng_language(), position);
                // Saves code, display name and index; notifyDataSetChanged only schedules a
                // rebind, so the index saved after it is in place when rows re-read it and move
                // the highlight.
                prefUtils.saveString(PrefUtils.KEY_LANGUAGE, languageModel.getLanguagecode());
                prefUtils.saveString(PrefUtils.KEY_LANGUAGE_SELECTED, languageModel.getsLangauge());
                notifyDataSetChanged();
                prefUtils.saveInt(PrefUtils.KEY_LANGUAGE_POSITION, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list_languagemodel.size();
    }

    public interface languageselectedlistener {
        void languageselected(String languagecode,String language, int position);
    }

    public void initlanguagelistner(languageselectedlistener languageselectedlistener) {
        mListener = languageselectedlistener;
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout cardView_language;
        private final TextView tv_language;
        private final TextView tv_eng_language;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView_language = itemView.findViewById(R.id.ll_language);
            tv_language = itemView.findViewById(R.id.tv_custom_language);
            tv_language.setSelected(true);
            tv_eng_language = itemView.findViewById(R.id.tv_eng_language);
            tv_eng_language.setSelected(true);

        }
    }

}
