// Stand-in for the ViewPagerBottomSheet library (biz.laenger.android.vpbs), which no registry here
// serves: hands on to Material's bottom-sheet dialog fragment.
package biz.laenger.android.vpbs;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Empty here, unlike the library's class, whose sheet follows the scrolling of the pager's current
 * page.
 */
public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
