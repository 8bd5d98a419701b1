package co.vellezo.models;

/**
 * Repository class for install ad
 */
public class InstallAdRepository {
}
