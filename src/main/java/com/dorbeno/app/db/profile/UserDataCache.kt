package com.dorbeno.app.db.profile

import androidx.lifecycle.LiveData

import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.entity.UserEntity

/**
 * Stored user cache; getUser yields a nullable entity, so callers must handle an empty table, as
 * after deleteUsers.
 */
interface UserDataCache {
    /**
     * Функция для добавления нового пользователя в БД
     */
    fun addUser()

    /**
     * Функция для обновления данных пользователя
     * @param user Данные пользователя
     */
    fun updateUser(user: User)

    /**
     * Функция для получения данных о пользователе
     * @return Entity с данными пользователя
     */
    fun getUser(): LiveData<UserEntity?>

    /**
     * Очищает таблицу пользователей
     */
    fun deleteUsers()

}
