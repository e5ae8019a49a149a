/*
 * Builds a list of PickerOption entries from one enum's constants and hands it to
 * host.showOptionPicker, together with a title, the currently selected code and a SettingsUpdater
 * that applies the choice. kind 0 covers FontFamily, 1 UnitSystem, 2 TimeFormat and any other
 * value CoordFormat. Each option's code is the enum constant's name, which is also how the current
 * selection is matched. The current value comes from the EditTemplateSheet given by
 * host.getEditorHost, with a fixed fallback when that is null.
 */
package app.editor;

import android.graphics.Typeface;
import android.view.View;

import compass.flashlight.speedometer.R;

import java.util.ArrayList;

import np.NPFog;

import kotlin.NoWhenBranchMatchedException;

import app.stamp.template.CoordFormat;
import app.stamp.template.FontFamily;
import app.stamp.template.TimeFormat;
import app.stamp.template.UnitSystem;

/**
 * Opens the option picker for the font, units, time format or coordinate format.
 */
public final class OptionPickerClickListener implements android.view.View.OnClickListener {
  /**
   * Selects the enum and the SettingsUpdater code: kind 0 uses 2, 1 uses 4, 2 uses 1, and anything
   * else uses 3.
   */
  public final int kind;

  public final EditPositionFragment host;

  public final void onClick(final View v) {
    switch (kind) {
      case 0: {
        EditTemplateSheet fragment = host.getEditorHost();
        // With no editor host, the picker still opens, preselecting FontFamily.SANS.
        FontFamily current = fragment != null
          ? fragment.getStyle().getFontStyle()
          : FontFamily.SANS;
        java.util.List<FontFamily> entries = FontFamily.getEntries();
        // Sized to the number of constants, since exactly one option is added per constant.
        java.util.ArrayList<PickerOption> options = new java.util.ArrayList<>(
          entries.size()
        );
        for (FontFamily family : entries) {
          String code = family.name();
          // Every font option gets host.appName as its second text, with the family's typeface
          // passed as the fourth argument.
          String sample = host.appName;
          int descId;
          // The ordinal switch must cover every constant; a constant added without a case makes
          // opening the picker throw NoWhenBranchMatchedException.
          switch (family.ordinal()) {
            case 0:
              descId = NPFog.d(2140734149);
              break;
            case 1:
              descId = R.string.ed_font_sans_condensed;
              break;
            case 2:
              descId = R.string.ed_font_sans_medium;
              break;
            case 3:
              descId = R.string.ed_font_serif;
              break;
            case 4:
              descId = R.string.ed_font_mono;
              break;
            case 5:
              descId = R.string.ed_font_montserrat;
              break;
            case 6:
              descId = R.string.ed_font_montserrat_medium;
              break;
            case 7:
              descId = R.string.ed_font_montserrat_semibold;
              break;
            case 8:
              descId = R.string.ed_font_montserrat_bold;
              break;
            default:
              throw new NoWhenBranchMatchedException();
          }
          String description = host.getString(descId);
          Typeface typeface = family.getTypeface(0);
          options.add(new PickerOption(code, sample, description, typeface));
        }
        String title = host.getString(NPFog.d(2140734159));
        host.showOptionPicker(title, options, current.name(), new SettingsUpdater(host, 2));
        break;
      }
      case 1: {
        EditTemplateSheet fragment = host.getEditorHost();
        // readUnits reads the unit system from the current style; without an editor, the literal
        // METRIC is used as the selected code.
        String current = fragment != null
          ? EditPositionFragment.readUnits(fragment.getStyle()).name()
          : "METRIC";
        java.util.List<UnitSystem> entries = UnitSystem.getEntries();
        java.util.ArrayList<PickerOption> options = new java.util.ArrayList<>(
          entries.size()
        );
        for (UnitSystem system : entries) {
          String code = system.name();
          String label;
          switch (system.ordinal()) {
            case 0:
              label = host.getString(NPFog.d(2140734099));
              break;
            case 1:
              label = host.getString(R.string.ed_units_imperial);
              break;
            default:
              throw new NoWhenBranchMatchedException();
          }
          String sample;
          // The label and sample come from two parallel switches over the same ordinal, so both
          // need a case for any new UnitSystem constant.
          switch (system.ordinal()) {
            case 0:
              sample = host.getString(NPFog.d(2140734098));
              break;
            case 1:
              sample = host.getString(R.string.ed_units_imperial_sample);
              break;
            default:
              throw new NoWhenBranchMatchedException();
          }
          options.add(new PickerOption(code, label, sample, null));
        }
        String title = host.getString(NPFog.d(2140734096));
        host.showOptionPicker(title, options, current, new SettingsUpdater(host, 4));
        break;
      }
      case 2: {
        // One timestamp is taken before the loop, so every format's sample shows the same instant.
        long sampleMillis = System.currentTimeMillis();
        EditTemplateSheet fragment = host.getEditorHost();
        TimeFormat current = fragment != null
          ? fragment.getStyle().getTimeFormat()
          : TimeFormat.DEFAULT;
        java.util.List<TimeFormat> entries = TimeFormat.getEntries();
        java.util.ArrayList<PickerOption> options = new java.util.ArrayList<>(
          entries.size()
        );
        for (TimeFormat f : entries) {
          String code = f.name();
          int descId;
          switch (f.ordinal()) {
            case 0:
              descId = NPFog.d(2140734082);
              break;
            case 1:
              descId = R.string.ed_tf_short24h;
              break;
            case 2:
              descId = R.string.ed_tf_us12h;
              break;
            case 3:
              descId = R.string.ed_tf_iso;
              break;
            case 4:
              descId = R.string.ed_tf_compact;
              break;
            case 5:
              descId = R.string.ed_tf_day12h;
              break;
            case 6:
              descId = R.string.ed_tf_day12h_sec;
              break;
            case 7:
              descId = R.string.ed_tf_weekday24h;
              break;
            case 8:
              descId = R.string.ed_tf_weekday12h;
              break;
            case 9:
              descId = R.string.ed_tf_numeric24h;
              break;
            case 10:
              descId = R.string.ed_tf_us_numeric12h;
              break;
            case 11:
              descId = R.string.ed_tf_time_first;
              break;
            default:
              throw new NoWhenBranchMatchedException();
          }
          String description = host.getString(descId);
          // sampleOf formats that instant with format f, so the row shows real output rather than
          // only a description.
          String sample = TimeFormat.sampleOf(f, sampleMillis);
          options.add(new PickerOption(code, description, sample, null));
        }
        String title = host.getString(NPFog.d(2140734100));
        host.showOptionPicker(title, options, current.name(), new SettingsUpdater(host, 1));
        break;
      }
      default: {
        EditTemplateSheet fragment = host.getEditorHost();
        // The coordinate format is stored as a string in the style's userValues map under
        // coord_format rather than behind its own getter; the cast assumes a String is stored
        // there.
        String current = fragment != null
          ? (String) fragment.getStyle().getUserValues().get("coord_format")
          : null;
        // A missing editor and a missing map entry both fall back to DECIMAL.
        if (current == null) {
          current = "DECIMAL";
        }
        java.util.List<CoordFormat> entries = CoordFormat.getEntries();
        java.util.ArrayList<PickerOption> options = new java.util.ArrayList<>(
          entries.size()
        );
        for (CoordFormat f : entries) {
          String code = f.name();
          int descId;
          switch (f.ordinal()) {
            case 0:
              descId = NPFog.d(2140734209);
              break;
            case 1:
              descId = R.string.ed_coord_dms;
              break;
            case 2:
              descId = R.string.ed_coord_ddm;
              break;
            case 3:
              descId = R.string.ed_coord_signed;
              break;
            case 4:
              descId = R.string.ed_coord_plain;
              break;
            default:
              throw new NoWhenBranchMatchedException();
          }
          String description = host.getString(descId);
          // Unlike the other pickers, the sample is the format's pattern field, not a formatted
          // value.
          String sample = f.pattern;
          options.add(new PickerOption(code, description, sample, null));
        }
        String title = host.getString(NPFog.d(2140734236));
        host.showOptionPicker(title, options, current, new SettingsUpdater(host, 3));
        break;
      }
    }
  }

  public OptionPickerClickListener(
    final EditPositionFragment host,
    final int kind) {
    this.kind = kind;
    this.host = host;
  }
}
