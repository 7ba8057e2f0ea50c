/*
 * Handles a tap on one identity item by toggling it: a selected item clears the selection with -1,
 * otherwise its position is selected, both through IdentitySelectMainDialog.selectItem.
 */
package com.evtanix.legaladvice.view.dialog;

import android.view.View;

import com.evtanix.legaladvice.bean.IdData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 身份列表项点击：已选中则取消选中，否则选中该位置
 */
final class ItemClickHandler extends Lambda implements Function1 {
  final IdData data;
  final IdentitySelectMainDialog dialog;
  final int position;

  public final void onClick(View view) {
    Intrinsics.checkNotNullParameter(view, "it");
    // The flag is read at tap time from the same IdData the dialog's list holds, so it reflects
    // the latest updateSelection: tapping position 2 twice first selects it, then clears it.
    if (data.getSelected()) {
      IdentitySelectMainDialog.selectItem(dialog, -1);
    } else {
      IdentitySelectMainDialog.selectItem(dialog, position);
    }
  }

  @Override
  public Object invoke(Object object) {
    onClick((View) object);
    return Unit.INSTANCE;
  }

  ItemClickHandler(IdData data, IdentitySelectMainDialog dialog, int position) {
    super(1);
    this.data = data;
    this.dialog = dialog;
    this.position = position;
  }
}
