package com.evtanix.legaladvice.bean.user

/**
 * The service rows of the "Mine" page, in the order MinePresenter lists them.
 */
sealed class MineService {
    object MyCollection : MineService()

    object MyChatHistory : MineService()

    object MyChatUs : MineService()

    object MySetting : MineService()
}
