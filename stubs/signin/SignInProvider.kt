/*
 * The account name is trimmed before the prefix is added, so surrounding spaces never reach the
 * token.
 */
package signin

/**
 * Stand-in for an outside sign-in service (the kind a phone signs in with): it hands back an
 * account token for the account the user names, and refuses a blank name. The backend stand-in
 * reads the account back from the token.
 */
object SignInProvider {

    const val TOKEN_PREFIX = "signin-token:"

    fun signIn(account: String): String? = account.trim().takeIf { it.isNotEmpty() }?.let { TOKEN_PREFIX + it }
}
