/*
 * An empty interface that declares no members.
 */
package base

interface BaseApi
