package com.fenveria.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.storage.repository.WorkoutDataSource
import app.storage.repository.WorkoutRepository

/**
 * Factory for creating EncryptedSharedPreferences instances.
 *
 * Keys are encrypted with AES256-SIV and values with AES256-GCM,
 * using an AES256-GCM master key from the Android Keystore.
 */
object EncryptedPrefsFactory {

    /**
     * Opens an EncryptedSharedPreferences file with the given name.
     *
     * @param context Application or Activity context
     * @param name The preference file name (e.g., "com.fenveria.session")
     * @return EncryptedSharedPreferences instance
     */
    fun openEncryptedPreferences(context: Context, name: String): SharedPreferences {
        return createEncryptedPreferences(context, name)
    }

    /**
     * Koin module that provides SharedPreferences, the database, its DAOs and the repository
     */
    val storageModule = module {
        // Data Source
        single { WorkoutDataSource(get()) }

        // Repository
        single { WorkoutRepository(get(), get(), get()) }

        // Room Database
        single { com.fenveria.storage.WorkoutDatabase.getDatabase(get<Context>()) }
        // Each DAO is taken from the single database binding, so all three share one Room
        // instance.
        single { get<com.fenveria.storage.WorkoutDatabase>().getLocationDao() }
        single { get<com.fenveria.storage.WorkoutDatabase>().getSegmentDao() }
        single { get<com.fenveria.storage.WorkoutDatabase>().getWorkoutDao() }

        // EncryptedSharedPreferences for session data
        single(named("com.fenveria.loggedOutSession")) {
            // Consumers must inject with this exact qualifier string; the qualifier matches the
            // file name.
            openEncryptedPreferences(get<Context>(), "com.fenveria.loggedOutSession")
        }

        single(named("com.fenveria.session")) {
            openEncryptedPreferences(get<Context>(), "com.fenveria.session")
        }

        // SharedPreferences for user preferences (not encrypted)
        single(named("com.fenveria.user")) {
            // Plain preferences: values are stored unencrypted, only protected by MODE_PRIVATE
            // file access.
            get<Context>().getSharedPreferences("com.fenveria.user", Context.MODE_PRIVATE)
        }

        // SharedPreferences for configuration (not encrypted)
        single(named("com.fenveria.configuration")) {
            get<Context>().getSharedPreferences("com.fenveria.configuration", Context.MODE_PRIVATE)
        }
    }

    /**
     * Koin singles are created on first lookup, so this runs once per encrypted file name.
     */
    private fun createEncryptedPreferences(context: Context, name: String): SharedPreferences {
        // Create or get the master key in Android Keystore
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Both encrypted files use the same keystore key alias; if that key is lost, existing
        // files cannot be decrypted. Exceptions from create are not caught here and surface at
        // Koin resolution.
        return EncryptedSharedPreferences.create(
            name,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
