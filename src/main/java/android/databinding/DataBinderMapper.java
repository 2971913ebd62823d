/*
 * Maps layout resource ids and layout tag strings to binding objects for ten layouts, and maps
 * binding-variable ids back to their names. getDataBinder switches on a layout id and calls the
 * matching binding class's static bind with the view and component. getLayoutId turns a root-view
 * tag such as "layout/issues_add_main_0" into the layout id that getDataBinder accepts.
 * convertBrIdToString looks names up in a static table whose positions line up with the BR
 * constants. No other state is shared between calls.
 */
package android.databinding;

import android.view.View;

import com.dravotro.cbcollector.R;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Each case hands the view and component to the binding class for that layout; a layout id
   * outside these ten cases falls through to null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case  R.layout.covers_list_card_constraint:
        return com.dravotro.cbcollectorve.databinding.CoversListCardConstraintBinding.bind(view, bindingComponent);
      case  R.layout.issue_info_constraint:
        return com.dravotro.cbcollectorve.databinding.IssueInfoConstraintBinding.bind(view, bindingComponent);
      case  R.layout.issue_info_preview_constraint:
        return com.dravotro.cbcollectorve.databinding.IssueInfoPreviewConstraintBinding.bind(view, bindingComponent);
      case  R.layout.issue_user_constraint:
        return com.dravotro.cbcollectorve.databinding.IssueUserConstraintBinding.bind(view, bindingComponent);
      case  R.layout.issues_add_main:
        return com.dravotro.cbcollectorve.databinding.IssuesAddMainBinding.bind(view, bindingComponent);
      case  R.layout.issues_card_constraint:
        return com.dravotro.cbcollectorve.databinding.IssuesCardConstraintBinding.bind(view, bindingComponent);
      case  R.layout.volume_card_constraint:
        return com.dravotro.cbcollectorve.databinding.VolumeCardConstraintBinding.bind(view, bindingComponent);
      case  R.layout.volume_info_fragment_constraint:
        return com.dravotro.cbcollectorve.databinding.VolumeInfoFragmentConstraintBinding.bind(view, bindingComponent);
      case  R.layout.volume_user_constraint:
        return com.dravotro.cbcollectorve.databinding.VolumeUserConstraintBinding.bind(view, bindingComponent);
      case  R.layout.web_covers_list_main:
        return com.dravotro.cbcollectorve.databinding.WebCoversListMainBinding.bind(view, bindingComponent);
    }
    return null;
  }
  /**
   * The array overload returns null for every layout id, so none of these layouts is bound from
   * several root views here.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }
  /**
   * Returns 0 both for a null tag and for any tag not listed, so 0 stands for "no known layout".
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash only narrows the match to one candidate; the equals check then confirms it, because
    // different strings can share a hash. A colliding tag that fails equals breaks out of the
    // switch and ends at 0.
    final int code = tag.hashCode();
    switch(code) {
      case -1318997891: {
        // The match is exact, including the "_0" suffix, so "layout/volume_card_constraint"
        // without the suffix returns 0.
        if(tag.equals("layout/volume_card_constraint_0")) {
          return  R.layout.volume_card_constraint;
        }
        break;
      }
      case -1107389411: {
        if(tag.equals("layout/issues_card_constraint_0")) {
          return  R.layout.issues_card_constraint;
        }
        break;
      }
      case -1060375436: {
        if(tag.equals("layout/issue_info_constraint_0")) {
          return  R.layout.issue_info_constraint;
        }
        break;
      }
      case -555100280: {
        if(tag.equals("layout/issues_add_main_0")) {
          return  R.layout.issues_add_main;
        }
        break;
      }
      case -449439316: {
        if(tag.equals("layout/volume_info_fragment_constraint_0")) {
          return  R.layout.volume_info_fragment_constraint;
        }
        break;
      }
      case 59869090: {
        if(tag.equals("layout/volume_user_constraint_0")) {
          return  R.layout.volume_user_constraint;
        }
        break;
      }
      case 1012507767: {
        if(tag.equals("layout/issue_user_constraint_0")) {
          return  R.layout.issue_user_constraint;
        }
        break;
      }
      case 1506584856: {
        if(tag.equals("layout/web_covers_list_main_0")) {
          return  R.layout.web_covers_list_main;
        }
        break;
      }
      case 1647245722: {
        if(tag.equals("layout/covers_list_card_constraint_0")) {
          return  R.layout.covers_list_card_constraint;
        }
        break;
      }
      case 1734564235: {
        if(tag.equals("layout/issue_info_preview_constraint_0")) {
          return  R.layout.issue_info_preview_constraint;
        }
        break;
      }
    }
    return 0;
  }
  String convertBrIdToString(int id) {
    // The bounds check returns null instead of throwing for negative ids and for ids of 14 or
    // more, the table having 14 entries.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  private static class InnerBrLookup {
    /**
     * A name's position equals the value of the BR constant of the same name, so
     * convertBrIdToString(10) yields "id" and convertBrIdToString(0) yields "_all"; this order
     * must stay in step with BR.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"Issue"
      ,"IssueCover"
      ,"Volume"
      ,"active"
      ,"barcode"
      ,"coverThumbUrl"
      ,"coverUrl"
      ,"favorite"
      ,"format"
      ,"id"
      ,"own"
      ,"price"
      ,"read"
    };
  }
}
