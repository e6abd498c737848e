package com.dorbeno.app.db.profile

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.dorbeno.app.db.profile.entity.UserEntity

/**
 * Entity Data Access Object для пользователя
 */
@Dao
interface UserDao {
    /**
     * Функция для добавления нового пользователя в БД
     * @param userEntity Entity пользователя
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addUserEntity(userEntity: UserEntity): Long

    /**
     * Функция для обновления данных пользователя
     * @param userEntity Entity с данными пользователя
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUserEntity(userEntity: UserEntity)

    /**
     * Функция для получения данных о пользователе
     * @return Entity с данными пользователя
     */
    @Query("SELECT * FROM users LIMIT 1")
    fun getUserEntity(): LiveData<UserEntity?>

    /**
     * Очищает таблицу пользователей
     */
    @Query("DELETE FROM users")
    fun deleteUsers()

}
